package unnamed;

import java.io.Serializable;

/**
 * The configuration a NovoPen reports when associated. It is stored with the pen, so an
 * implementation must serialize.
 */
public interface NovoPenConfiguration extends Serializable {
}
