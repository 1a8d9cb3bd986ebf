// Stand-in for xin.banana's BiConsumer.
package xin.banana.base;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
