package sg.bigo.nerv;

/**
 * The LBS connection kind.
 */
public enum ConnType {
    INTERNALTIONAL
}
