/*
 * Global map from class to Profile; setProfile overwrites any earlier entry, and getProfile
 * returns null when none is set.
 */
package sg.bigo.mobile.android.flutter.terra

class ProfileRegistry {

    companion object ProfileLookup {
        private val profiles: MutableMap<Class<*>, Profile> = HashMap()

        fun setProfile(clazz: Class<*>, profile: Profile) {
            profiles[clazz] = profile
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : Profile> getProfile(clazz: Class<*>): T? {
            // This is an unchecked cast, so a wrong T fails only where the value is used.
            return profiles[clazz] as T?
        }

    }
}
