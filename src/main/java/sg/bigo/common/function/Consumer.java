package sg.bigo.common.function;

public interface Consumer<T> {
    void accept(T t);
}
