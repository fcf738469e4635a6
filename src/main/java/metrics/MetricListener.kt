package metrics

/**
 * Receives each metric of a service call (a MetricManager at start, bind and unbind).
 */
typealias MetricListener = (Any?) -> Unit
