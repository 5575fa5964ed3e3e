package sg.bigo.common;

public final class NonNullUtils {

    /**
     * Returns the given object, throwing a {@link NullPointerException} if it is null.
     * @param object nonnull check field
     * @param <T> inferring generic
     * @return a nonnull type
     */
    public static <T> T requireNonNull(T object){

        // The exception carries no message; otherwise the same reference is returned.
        if( object == null){throw new NullPointerException();}
        return object;
    }
}
