package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReportObjectKey;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;

import java.util.function.Function;

public final class ObjectKeyFunction implements Function {
   public static final ObjectKeyFunction INSTANCE = new ObjectKeyFunction();

   /**
    * Any non-MdcObject input throws ClassCastException.
    */
   @Override
   public final Object apply(Object value) {
      MdcObject mdcObject = (MdcObject)value;
      int reportField = ConfirmedEventReport.s;
      // The key takes d() first and c() second.
      return ConfirmedEventReportObjectKey.h(mdcObject.d(), mdcObject.c());
   }
}
