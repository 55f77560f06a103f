/*
 * Captures the generic type ArrayList<LanguageItem> so Gson can deserialise JSON into that list.
 */
package com.example.mbitinternationalnew.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import com.example.mbitinternationalnew.model.LanguageItemContainer;

class ItemListTypeToken extends TypeToken<ArrayList<LanguageItemContainer.LanguageItem>> {
}
