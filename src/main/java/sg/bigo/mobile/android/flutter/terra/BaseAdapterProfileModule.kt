/*
 * Adapter module that builds its fallback adapter from the Profile passed to its constructor, via
 * createAdapterFromProfile.
 */
package sg.bigo.mobile.android.flutter.terra

abstract class BaseAdapterProfileModule<T : Profile, E : Adapter> constructor(private val profile: T) :
    BaseAdapterModule<E>() {

    final override fun createAdapter(): E {
        return createAdapterFromProfile(profile)
    }

    protected abstract fun createAdapterFromProfile(profile: T): E
}
