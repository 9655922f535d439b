/*
 * An immutable value holding the data needed to look up a travel ticket: app version data, an
 * application code, a location, the ticket number, the travel date, and origin and arrival station
 * codes. Gson maps each field to a JSON key of the same name. The constructor rejects null for
 * every argument, and `hashCode` relies on that by calling `hashCode` on each field directly.
 * `equals` and `hashCode` cover all seven fields, so two instances are interchangeable in sets and
 * maps exactly when every field matches.
 */
package app.ticket;

import kotlin.jvm.internal.Intrinsics;

import model.LocationBean;
import com.garsanor.renfeatendo.bean.VersionApplData;

import com.google.gson.annotations.SerializedName;

public final class TicketInfo {
   @SerializedName("versionApplData")
   private final VersionApplData versionApplData;
   @SerializedName("applicationCode")
   private final String applicationCode;
   @SerializedName("locationBean")
   private final LocationBean locationBean;
   @SerializedName("ticketNumber")
   private final String ticketNumber;
   @SerializedName("travelDate")
   private final String travelDate;
   @SerializedName("originTrainStationCode")
   private final String originTrainStationCode;
   @SerializedName("arrivalTrainStationCode")
   private final String arrivalTrainStationCode;

   /**
    * Arguments are checked in declaration order, and a null throws before any field is assigned;
    * the exception names the offending parameter.
    */
   public TicketInfo(VersionApplData versionApplData, String applicationCode, LocationBean locationBean, String ticketNumber, String travelDate, String originTrainStationCode, String arrivalTrainStationCode) {
      Intrinsics.checkNotNullParameter(versionApplData, "versionApplData");
      Intrinsics.checkNotNullParameter(applicationCode, "applicationCode");
      Intrinsics.checkNotNullParameter(locationBean, "locationBean");
      Intrinsics.checkNotNullParameter(ticketNumber, "ticketNumber");
      Intrinsics.checkNotNullParameter(travelDate, "travelDate");
      Intrinsics.checkNotNullParameter(originTrainStationCode, "originTrainStationCode");
      Intrinsics.checkNotNullParameter(arrivalTrainStationCode, "arrivalTrainStationCode");
      this.versionApplData = versionApplData;
      this.applicationCode = applicationCode;
      this.locationBean = locationBean;
      this.ticketNumber = ticketNumber;
      this.travelDate = travelDate;
      this.originTrainStationCode = originTrainStationCode;
      this.arrivalTrainStationCode = arrivalTrainStationCode;
   }

   @Override
   public boolean equals(Object other) {
      // Identity shortcut before the field-by-field comparison.
      if (this == other) {
         return true;
      } else if (!(other instanceof TicketInfo)) {
         return false;
      } else {
         TicketInfo that = (TicketInfo)other;
         // `Intrinsics.areEqual` is a null-tolerant `equals`; fields are compared in declaration
         // order, and the first mismatch returns false.
         if (!Intrinsics.areEqual(this.versionApplData, that.versionApplData)) {
            return false;
         } else if (!Intrinsics.areEqual(this.applicationCode, that.applicationCode)) {
            return false;
         } else if (!Intrinsics.areEqual(this.locationBean, that.locationBean)) {
            return false;
         } else if (!Intrinsics.areEqual(this.ticketNumber, that.ticketNumber)) {
            return false;
         } else if (!Intrinsics.areEqual(this.travelDate, that.travelDate)) {
            return false;
         } else if (!Intrinsics.areEqual(this.originTrainStationCode, that.originTrainStationCode)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.arrivalTrainStationCode, that.arrivalTrainStationCode);
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the field hashes with multiplier 31, so the first field's hash is scaled by 31^6;
      // int overflow wraps silently. With two fields hashing to 2 and 3, the result would be
      // 2*31+3 = 65.
      return (((((this.versionApplData.hashCode() * 31 + this.applicationCode.hashCode()) * 31 + this.locationBean.hashCode()) * 31
            + this.ticketNumber.hashCode()) * 31 + this.travelDate.hashCode()) * 31 + this.originTrainStationCode.hashCode()) * 31
            + this.arrivalTrainStationCode.hashCode();
   }

   @Override
   public String toString() {
      // The label printed is `InBillete`, not the class name, followed by each field as name=value
      // in declaration order.
      return "InBillete(versionApplData=" + this.versionApplData + ", applicationCode=" + this.applicationCode
            + ", locationBean=" + this.locationBean + ", ticketNumber=" + this.ticketNumber + ", travelDate="
            + this.travelDate + ", originTrainStationCode=" + this.originTrainStationCode
            + ", arrivalTrainStationCode=" + this.arrivalTrainStationCode + ")";
   }
}
