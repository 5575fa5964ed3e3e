package sg.bigo.mobile.android.flutter.terra

class ProfileRegistry {

    companion object ProfileLookup {
        private val profiles: MutableMap<Class<*>, Profile> = HashMap()

        @Suppress("UNCHECKED_CAST")
        fun <T : Profile> getProfile(clazz: Class<*>): T? {
            return profiles[clazz] as T?
        }

    }
}
