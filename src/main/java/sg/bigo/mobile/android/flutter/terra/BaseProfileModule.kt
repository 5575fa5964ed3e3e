/*
 * Empty TerraModule base, typed by the Profile kind it relates to.
 */
package sg.bigo.mobile.android.flutter.terra

abstract class BaseProfileModule<T : Profile> : TerraModule() {

}
