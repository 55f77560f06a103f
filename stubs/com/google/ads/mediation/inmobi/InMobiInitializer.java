package com.google.ads.mediation.inmobi;

// Stand-in for the InMobi mediation adapter's InMobiInitializer: there is no InMobi SDK to start.
public class InMobiInitializer {
}
