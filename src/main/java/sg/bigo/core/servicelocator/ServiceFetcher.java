/*
 * Empty marker type; ServiceManager only stores an instance of it and rejects null.
 */
package sg.bigo.core.servicelocator;

public interface ServiceFetcher {

}
