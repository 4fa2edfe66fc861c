// Stand-in for Mojang DataFixerUpper's DataResult: only what this mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A value or an error message (the error may carry a partial value). */
public final class DataResult<R> {
    /** An error with its message and the partial value, if any. */
    public record Error<R>(String message, Optional<R> partialValue) {}

    private final Optional<R> value;
    private final String error;

    private DataResult(Optional<R> value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.of(value), null); }
    /**
     * The message supplier is called at once here, so it runs even if the error is never read; the
     * library keeps the supplier and calls it only when the message is asked for.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(Optional.empty(), message.get()); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(Optional.of(partial), message.get()); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? value : Optional.empty(); }
    public Optional<Error<R>> error() { return error == null ? Optional.empty() : Optional.of(new Error<>(error, value)); }

    /** The value; on error the message goes to {@code onError} and the partial value (if any) is given. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return value;
    }

    public Optional<R> resultOrPartial() { return value; }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error);
        return value.get();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new DataResult<>(value.map(f), error); }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (value.isEmpty()) return new DataResult<>(Optional.empty(), error);
        DataResult<T> next = f.apply(value.get());
        if (error == null) return next;
        return new DataResult<>(next.value, next.error == null ? error : error + "; " + next.error);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) { return error == null ? this : new DataResult<>(value, f.apply(error)); }

    public DataResult<R> ifSuccess(Consumer<? super R> c) { if (error == null) c.accept(value.get()); return this; }
    public DataResult<R> ifError(Consumer<? super Error<R>> c) { error().ifPresent(c); return this; }

    @Override public String toString() { return error == null ? "DataResult.Success[" + value.get() + "]" : "DataResult.Error['" + error + "'" + value.map(v -> ": " + v).orElse("") + "]"; }
}
