package sg.bigo.kyiv;

/**
 * Has no methods; only whether KyivManager.libraryChecker is null matters.
 */
public interface LibraryChecker {
}
