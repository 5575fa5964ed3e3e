package sg.bigo.kyiv;

import java.io.Serializable;

/**
 * What KyivManager.prepareOpen hands to a Flutter page before it opens: the page's identifier.
 */
public final class PrepareOpenParams implements Serializable {
    private String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
