package sg.bigo.crashreporter.base;

/**
 * Keeps the logcat lines that carry the given pid marker; a null marker keeps every line.
 */
final class PidLineFilter implements LineFilter<String> {
    private final String marker;

    PidLineFilter(String marker) {
        this.marker = marker;
    }

    @Override
    public boolean accept(String line) {
        return marker == null || line.contains(marker);
    }
}
