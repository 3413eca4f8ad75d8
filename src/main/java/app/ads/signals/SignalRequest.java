/*
 * Protobuf-lite message holding a session id, a version, several nested info messages and a
 * repeated list of long timestamps. Builder makes changes, copying its instance before the first
 * write after a build so messages already built keep their values. Each nested setter stores its
 * message and sets a presence bit in bitField; getters for unset nested messages return that
 * type's default instance instead of null. dynamicMethod gives the runtime the new instance,
 * builder, schema, default or parser it asks for.
 */
package app.ads.signals;

public final class SignalRequest extends GeneratedMessageLite<SignalRequest, SignalRequest.Builder> implements MessageLiteOrBuilder {
   private static final SignalRequest DEFAULT_INSTANCE = new SignalRequest();
   private static volatile Parser<SignalRequest> parser;
   private int bitField0;
   private int bitField1;
   /**
    * Presence bits set by the setters below: 2 session id, 32 app info, 256 ad info, 512 user
    * info, 1024 SDK info, 2048 tracking info.
    */
   private int bitField;
   private String sessionId = "";
   /**
    * Every new instance starts at 1000; no setter here changes it.
    */
   private int version = 1000;
   private DeviceInfo deviceInfo;
   private AppInfo appInfo;
   private NetworkInfo2 networkInfo;
   private TimingInfo timingInfo;
   private AdInfo adInfo;
   private UserInfo userInfo;
   private SdkInfo sdkInfo;
   private TrackingInfo trackingInfo;
   /**
    * Starts as the shared empty list, which is not modifiable, so the first add makes a mutable
    * copy.
    */
   private LongList timestamps = GeneratedMessageLite.emptyLongList();

   public static final class Builder extends GeneratedMessageLite.Builder<SignalRequest, SignalRequest.Builder> implements MessageLiteOrBuilder {
      public Builder(DynamicMethodMap methodMap) {
         // The argument is ignored; the constructor lets dynamicMethod create a Builder in one
         // call.
         this();
      }

      public final AppInfo getAppInfo() {
         return ((SignalRequest)this.instance).getAppInfo();
      }

      public final AdInfo getAdInfo() {
         return ((SignalRequest)this.instance).getAdInfo();
      }

      public final Builder setAdInfo(AdInfo.Builder adInfoBuilder) {
         // After build the instance may be shared with the built message, so it is copied before
         // this write; the same guard opens every mutator in this Builder.
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         // The passed builder is built into a message here, and that message is what gets stored.
         SignalRequest.applyAdInfo((SignalRequest)this.instance, (AdInfo)adInfoBuilder.build());
         return this;
      }

      public final Builder setSdkInfo(SdkInfo sdkInfo) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.applySdkInfo((SignalRequest)this.instance, sdkInfo);
         return this;
      }

      public final Builder setTrackingInfo(TrackingInfo trackingInfo) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.applyTrackingInfo((SignalRequest)this.instance, trackingInfo);
         return this;
      }

      public final Builder setAppInfo(AppInfo.Builder appInfoBuilder) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.applyAppInfo((SignalRequest)this.instance, (AppInfo)appInfoBuilder.build());
         return this;
      }

      public final Builder setUserInfo(UserInfo userInfo) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.applyUserInfo((SignalRequest)this.instance, userInfo);
         return this;
      }

      public final Builder addAllTimestamps(Iterable<? extends Long> iterable) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.addAllTimestamps((SignalRequest)this.instance, iterable);
         return this;
      }

      public final Builder setSessionId(String s) {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.applySessionId((SignalRequest)this.instance, s);
         return this;
      }

      public final String getSessionId() {
         return ((SignalRequest)this.instance).getSessionId();
      }

      public final Builder clearTimestamps() {
         if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
         }

         SignalRequest.clearTimestamps((SignalRequest)this.instance);
         return this;
      }

      public Builder() {
         super(SignalRequest.getDefaultInstance());
      }
   }
   static {
      // Registers the default instance with the runtime as the class loads, so it is there before
      // any builder or parse call.
      GeneratedMessageLite.registerDefaultInstance(SignalRequest.class, DEFAULT_INSTANCE);
   }

   public static Builder builder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static SignalRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public final void setAdInfo(AdInfo adInfo) {
      // getClass() throws NullPointerException on a null argument before any field changes; each
      // single-value setter here starts with this check.
      adInfo.getClass();
      this.adInfo = adInfo;
      this.bitField |= 256;
   }

   public final void setAppInfo(AppInfo appInfo) {
      appInfo.getClass();
      this.appInfo = appInfo;
      this.bitField |= 32;
   }

   public final void setSdkInfo(SdkInfo sdkInfo) {
      sdkInfo.getClass();
      this.sdkInfo = sdkInfo;
      this.bitField |= 1024;
   }

   public final void setTrackingInfo(TrackingInfo trackingInfo) {
      trackingInfo.getClass();
      this.trackingInfo = trackingInfo;
      this.bitField |= 2048;
   }

   public final void setUserInfo(UserInfo userInfo) {
      userInfo.getClass();
      this.userInfo = userInfo;
      this.bitField |= 512;
   }

   public final void addAllTimestampsList(Iterable<? extends Long> iterable) {
      LongList list = this.timestamps;
      if (!list.isModifiable()) {
         int size = list.size();
         // Grows to double the size, or to 10 when empty: a list of 4 becomes a copy with room for
         // 8.
         int capacity = size == 0 ? 10 : size << 1;
         this.timestamps = list.mutableCopyWithCapacity(capacity);
      }

      AbstractMessageLite.addAll(iterable, this.timestamps);
   }

   public final void setSessionId(String string) {
      string.getClass();
      this.bitField |= 2;
      this.sessionId = string;
   }

   public final String getSessionId() {
      return this.sessionId;
   }

   public final AppInfo getAppInfo() {
      AppInfo appInfo = this.appInfo;
      // Unset yields AppInfo's default rather than null, so this getter alone can't tell unset
      // from default.
      return appInfo == null ? AppInfo.getDefaultInstance() : appInfo;
   }

   public final AdInfo getAdInfo() {
      AdInfo adInfo = this.adInfo;
      return adInfo == null ? AdInfo.getDefaultInstance() : adInfo;
   }

   public final void resetTimestamps() {
      // Swaps in the shared empty list, so the next add copies it with capacity 10.
      this.timestamps = GeneratedMessageLite.emptyLongList();
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The runtime's method code is first mapped through DynamicMethodMap.methods, and the mapped
      // number picks the case below.
      switch(DynamicMethodMap.methods[method - 1]) {
      case 1:
         return new SignalRequest();
      case 2:
         return new Builder(null);
      case 3:
         Object[] objects = new Object[]{"", "", "", "", "", ProtoUtil.internalGetVerifier(), "", "", "",
                 "", "", "", "", "", ""};
         return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         Parser<SignalRequest> localParser = parser;
         // Double-checked creation: the volatile field is read into a local and rechecked under
         // the class lock, so only one parser is ever stored.
         if (localParser == null) {
            synchronized(SignalRequest.class) {
               localParser = parser;
               if (localParser == null) {
                  localParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  parser = localParser;
               }
            }
         }

         return localParser;
      case 6:
         return (byte) 1;
      case 7:
         return null;
      default:
         // Any other mapped number is unsupported.
         throw new UnsupportedOperationException();
      }
   }

   /**
    * These static helpers let Builder reach the instance setters; each one only forwards its
    * argument.
    */
   public static void applySessionId(SignalRequest request, String sessionId) {
      request.setSessionId(sessionId);
   }

   public static void applySdkInfo(SignalRequest request, SdkInfo sdkInfo) {
      request.setSdkInfo(sdkInfo);
   }

   public static void applyAppInfo(SignalRequest request, AppInfo appInfo) {
      request.setAppInfo(appInfo);
   }

   public static void clearTimestamps(SignalRequest request) {
      request.resetTimestamps();
   }

   public static void applyUserInfo(SignalRequest request, UserInfo userInfo) {
      request.setUserInfo(userInfo);
   }

   public static void applyAdInfo(SignalRequest request, AdInfo adInfo) {
      request.setAdInfo(adInfo);
   }

   public static void applyTrackingInfo(SignalRequest request, TrackingInfo trackingInfo) {
      request.setTrackingInfo(trackingInfo);
   }

   public static void addAllTimestamps(SignalRequest request, Iterable iterable) {
      request.addAllTimestampsList(iterable);
   }
}
