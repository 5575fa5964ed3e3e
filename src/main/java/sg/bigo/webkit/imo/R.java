package sg.bigo.webkit.imo;

public final class R {

    public static final class bool {
        public static final int md_is_tablet = 2131034118;

        private bool() {
        }
    }

    private R() {
    }
}
