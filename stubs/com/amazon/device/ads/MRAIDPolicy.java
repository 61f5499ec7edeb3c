// Stand-in for the Amazon Publisher Services SDK enum com.amazon.device.ads.MRAIDPolicy: only the members this project calls.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    DFP
}
