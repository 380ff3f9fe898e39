package com.elvenex.commons.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Chooses the adapter for the runtime type of the value through the given {@link Gson} and can write the
 * serialized value as a JSON string.
 *
 * @param <T> TypeAdapter type.
 */
final class TypeAdapterRuntimeTypeWrapperDefault<T> extends TypeAdapter<T> {
    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;
    private boolean serializeAsString;

    TypeAdapterRuntimeTypeWrapperDefault(Gson context, TypeAdapter<T> delegate, Type type, boolean serializeAsString) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
        this.serializeAsString = serializeAsString;
    }

    /**
     * Switches to the value's class only when the declared type is Object, a type variable or a
     * plain Class. Parameterized types are kept, and a null value never changes the type.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class)) {
            type = value.getClass();
        }
        return type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // A value written as a JSON string is parsed again from that string.
        return serializeAsString && in.peek() == JsonToken.STRING ? delegate.fromJson(in.nextString()) : delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(type, value);
        if (runtimeType != type) {
            chosen = context.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter would drop the handling of a custom declared adapter,
            // so the delegate wins in that case.
            if (chosen instanceof ReflectiveTypeAdapterFactory.Adapter && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = delegate;
            }
        }
        // Nested JSON is written as one escaped string, e.g. {"a":1} becomes "{\"a\":1}". Null is
        // still written as a bare JSON null.
        if (serializeAsString && value != null) {
            out.value(chosen.toJson(value));
        } else {
            chosen.write(out, value);
        }
    }
}
