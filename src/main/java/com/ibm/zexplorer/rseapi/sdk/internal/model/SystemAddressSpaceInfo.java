/*
 * Holds system-wide address space figures: CPU percentage, paging rate, CPU counts, system name
 * and a maximum, read from response text. The Builder passes the inherited build an anonymous
 * CustomPropertyNamingStrategy whose handleSpace returns the field name unchanged, so whatever
 * conversion that step would otherwise apply is skipped when these fields are matched to the
 * input. A new strategy object is created on each build.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.ISystemAddressSpaceInfo;

public class SystemAddressSpaceInfo extends AbstractModelObject implements ISystemAddressSpaceInfo {
   private float cpuPct;
   private float page_rate;
   private int number_of_cpus;
   private String system_name;
   private int number_of_100Pct_busy_cpus;
   private long system_max;
    
   public static class Builder extends AbstractModelObject.Builder {
     private String objStr;
     
     public SystemAddressSpaceInfo.Builder setStr(String objStr) {
       this.objStr = objStr;
       return this;
     }
     
     public ISystemAddressSpaceInfo build() {
       SystemAddressSpaceInfo info = new SystemAddressSpaceInfo();
       info = super.build(SystemAddressSpaceInfo.class, info, objStr, new CustomPropertyNamingStrategy() {
        private static final long serialVersionUID = 1L;
        @Override
        protected String handleSpace(String pojoField) {
          return pojoField;
        }                  
       });
       return info;
     }
   }

   @Override
   public float getCpuPct() {
     return cpuPct;
   }

   /**
    * The field is a float and the value is returned as stored, with no rounding.
    */
   @Override
    public float getPage_rate() {
      return page_rate;
    }

    @Override
    public int getNumber_of_cpus() {
      return number_of_cpus;
    }

    @Override
    public String getSystem_name() {
      return system_name;
    }

    @Override
    public int getNumber_of_100Pct_busy_cpus() {
      return number_of_100Pct_busy_cpus;
    }

    @Override
    public long getSystem_max() {
      return system_max;
    }
}
