package sg.bigo.apm.plugins.fps;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080096;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e001e;

        private string() {
        }
    }
}
