package com.facebook.ads;

// Stand-in for Facebook Audience Network's Ad: the type its listeners are told about.
public interface Ad {
}
