package sg.bigo.bigowebsocket.linkdwrapper;

public final class R {
    public static final class string {
        public static final int app_name = 2131623966;

        private string() {
        }
    }

    private R() {
    }
}
