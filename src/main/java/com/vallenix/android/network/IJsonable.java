package com.vallenix.android.network;

/** An object that writes itself as JSON text. */
public interface IJsonable {

    String writeJson();
}
