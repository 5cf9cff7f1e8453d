/*
 * Maps an MdcObject to a ConfirmedEventReportObjectKey by calling
 * ConfirmedEventReportObjectKey.find with the values of getMdcPartObj and getHandle. The shared
 * INSTANCE can be passed anywhere a Function of that type is expected, such as a stream map step.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReportObjectKey;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;

import java.util.function.Function;

public final class ObjectKeyFunction implements Function<MdcObject, ConfirmedEventReportObjectKey> {
   public static final ObjectKeyFunction INSTANCE = new ObjectKeyFunction();

   @Override
   public final ConfirmedEventReportObjectKey apply(MdcObject value) {
      // The cast has no effect, since the parameter is already typed as MdcObject.
      MdcObject mdcObject = (MdcObject)value;
      int reportField = ConfirmedEventReport.ZERO;
      // The key takes the object type first and the handle second.
      return ConfirmedEventReportObjectKey.find(mdcObject.getMdcPartObj(), mdcObject.getHandle());
   }
}
