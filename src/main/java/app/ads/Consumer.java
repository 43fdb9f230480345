package app.ads;

public interface Consumer<T> {
    void accept(T  t);
}
