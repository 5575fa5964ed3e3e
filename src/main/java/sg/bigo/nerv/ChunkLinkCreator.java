package sg.bigo.nerv;

/**
 * Creates chunk links for the native side (Nerv.setChunkLinkCreator).
 */
public abstract class ChunkLinkCreator {
}
