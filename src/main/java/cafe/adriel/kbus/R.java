package cafe.adriel.kbus;

public final class R {

    private R() {}

    public static final class string {

        public static final int app_name = 0x7f120049;

        private string() {}
    }
}
