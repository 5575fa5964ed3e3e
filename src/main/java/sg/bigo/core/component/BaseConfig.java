package sg.bigo.core.component;

/**
 * The configuration a component is built with (see BaseComponent's delegate).
 */
public interface BaseConfig {
}
