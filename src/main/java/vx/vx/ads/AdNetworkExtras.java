package vx.vx.ads;

import android.os.Bundle;

import java.util.HashMap;

public interface AdNetworkExtras {
    Bundle buildExtras(HashMap<String, String> hashMap);

    Class getAdapterClass();
}
