/*
 * Holds two callbacks, one for scan results and one for errors, and both take PenScanResults.
 */
package unnamed

import com.jaldalin.penabstractionservice.nfc.results.PenScanResults

data class ResultsConsumer(val onResults: (results: PenScanResults) -> Unit,
                                   val onError: (results: PenScanResults) -> Unit)
