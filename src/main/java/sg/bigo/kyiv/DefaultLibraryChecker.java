/*
 * Empty checker installed by init; preOpenCheckLibrary only tests that one is set.
 */
package sg.bigo.kyiv;

final class DefaultLibraryChecker implements LibraryChecker {
}
