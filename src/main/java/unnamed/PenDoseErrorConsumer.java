/*
 * Turns each pen dose error passed to accept into a pen error notification for one captured dose.
 * The error's enum position picks an AppError reason, whose code seeds an AppErrorEntity that
 * PenErrorNotification.from converts; the dose's pen is then matched by id against the captured
 * pen list. Only when both a notification and a matching pen exist are its times, summaries,
 * codes, category and priority filled in and the notification appended to the shared errors list,
 * the consumer's only output.
 */
package unnamed;

import com.jaldalin.penabstractionservice.constants.PenDoseErrors;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.ui.insulinpens.notifications.bottomsheet.IPBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class PenDoseErrorConsumer implements Consumer {
    public final PenDoseEntity penDose;
    public final List pens;
    public final List errors;

    public PenDoseErrorConsumer(final PenDoseEntity penDose, final List pens, final List errors) {
        this.penDose = penDose;
        this.pens = pens;
        this.errors = errors;
    }

    @Override
    public void accept(Object o) {
        final PenDoseEntity penDose = this.penDose;
        final Iterable<PenEntity> pens = this.pens;
        final List errorList = this.errors;
        final PenDoseErrors penDoseError = (PenDoseErrors) o;
        Objects.requireNonNull(AppError.Reason.Companion);
        Intrinsics.checkNotNullParameter(penDoseError, "penDoseError");
        // Mapping goes by ordinal, so the case numbers depend on the declaration order of
        // PenDoseErrors; an ordinal of 10 or more throws NoWhenBranchMatchedException.
        final int ordinal = penDoseError.ordinal();
        AppError.Reason reason;
        switch (ordinal) {
            case 0: {
                // Ordinal 0 has no reason, so from() receives a null entity below.
                reason = null;
                break;
            }
            case 1: {
                reason = AppError.Reason.ST_WARNING_EOL;
                break;
            }
            case 2: {
                reason = AppError.Reason.ST_SENSOR_ERR;
                break;
            }
            case 3: {
                reason = AppError.Reason.ST_INTERRUPTED_DOSE;
                break;
            }
            case 4: {
                reason = AppError.Reason.ST_RECOVERABLE_ERR;
                break;
            }
            case 5: {
                reason = AppError.Reason.ST_UNRECOVERABLE_ERR;
                break;
            }
            case 6: {
                reason = AppError.Reason.ST_BIG_DOSE;
                break;
            }
            case 7: {
                reason = AppError.Reason.ST_CRC_CORRUPTED;
                break;
            }
            case 8: {
                reason = AppError.Reason.ST_EXP_END_OF_LIFE;
                break;
            }
            case 9: {
                reason = AppError.Reason.ST_DOSE_IN_PROGRESS;
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        AppErrorEntity appErrorEntity;
        if (reason != null) {
            final int code = reason.getCode();
            appErrorEntity = new AppErrorEntity();
            // Only errorCode is set on the entity; every other field keeps its default.
            appErrorEntity.errorCode = code;
        } else {
            appErrorEntity = null;
        }
        final PenErrorNotification notification = PenErrorNotification.from(appErrorEntity);
        final DateTime dateTime = new DateTime(penDose.getTimestamp());
        final PenEntity penEntity1 = penDose.getPen();
        PenEntity entity2 = null;
        // A dose without a pen, or whose pen id is not in pens, leaves entity2 null and nothing is
        // added; the first pen with a matching id wins.
        if (penEntity1 != null) {
            final int penId = penEntity1.getPenId();
            Intrinsics.checkNotNullParameter(pens, "$this$firstOrNull");
            for (PenEntity entity3 : pens) {
                if (entity3.getPenId() == penId) {
                    entity2 = entity3;
                    break;
                }
            }
        }
        final List<PenDoseEntity> list = new ArrayList<PenDoseEntity>();
        // The summary helpers take a list, so the single dose is wrapped in a one-element list.
        list.add(penDose);
        if (notification != null && entity2 != null) {
            notification.scanTime = new DateTime(penDose.getDoseScanTimestamp());
            notification.doseTime = dateTime;
            final IPBottomSheetDialogFragment.Companion companion2 = IPBottomSheetDialogFragment.Companion;
            notification.doseSummary = companion2.summarizeDoses(list);
            notification.penSummary = companion2.summarizePen(list, entity2);
            notification.penErrorCode = penDose.getPenErrorCode();
            // Category 4 overrides the error's own category when the notification's errorCode
            // decodes to ST_DOSE_IN_PROGRESS; any other code uses penDoseError.getCategory().
            notification.category = ((AppError.Reason.fromCode(notification.errorCode) == AppError.Reason.ST_DOSE_IN_PROGRESS) ? 4 : penDoseError.getCategory());
            notification.priority = penDoseError.getOverallPriority();
            errorList.add(notification);
        }
    }
}
