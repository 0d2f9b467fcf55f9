/*
 * Maps adapter names to provider instances in one static concurrent map, which a static
 * initializer fills with four built-in providers when the class first loads.
 */
package com.fenvozo.ffmob.aggregation.adapter;

import com.fenvozo.ffmob.aggregation.gdt.GdtAdapterProvider;
import com.fenvozo.ffmob.aggregation.third.ThirdAdapterProvider;
import com.fenvozo.ffmob.aggregation.house.HouseAdapterProvider;
import com.fenvozo.ffmob.aggregation.toutiao.ToutiaoPlatform;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AdapterRegistry {

  private static final ConcurrentMap<String, AdapterProvider> providers  = new ConcurrentHashMap<>();

  static {
    register(new GdtAdapterProvider());
    register(new HouseAdapterProvider());
    register(new ToutiaoPlatform());
    register(new ThirdAdapterProvider());
  }

  /**
   * putIfAbsent keeps the existing provider on a duplicate name; a null name throws, since
   * ConcurrentHashMap rejects null keys.
   */
  public static void register(AdapterProvider provider) {
    providers.putIfAbsent(provider.getName(), provider);
  }

  /**
   * Returns null for a name that was never registered.
   */
  public static AdapterProvider get(String name){
    return providers.get(name);
  }
}
