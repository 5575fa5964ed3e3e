package sg.bigo.bigohttp.dns;

import sg.bigo.bigohttp.ClientConfig;

/**
 * Holds a {@linkplain ClientConfig client config}.
 */
final class DnsServiceHolder {
    final ClientConfig service;

    /**
     * The config is fixed at construction because the field is final.
     */
    DnsServiceHolder(ClientConfig service) {
        this.service = service;
    }
}
