/*
 * Records millisecond timestamps for the start, bind and unbind of one service call, together with
 * the name of the step last reached and, at unbind, the MetricResult. Each marker sets the step
 * first and then its time, and returns the same instance, so calls chain as in
 * startMetric().bindMetric().
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.metric

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand

/**
 * Times one service call: each step records its moment and hands this manager to the metric
 * listener.
 */
class MetricManager(val command: PlugPagCommand, val isAsync: Boolean) {
    /**
     * All three times stay 0 until their marker runs, so a 0 means that step has not happened.
     */
    var startTime = 0L
        private set
    var bindTime = 0L
        private set
    var unbindTime = 0L
        private set
    /**
     * Holds start, bind or unbind, whichever marker ran last.
     */
    var step = ""
        private set
    /**
     * Null until unBindMetric supplies it.
     */
    var result: MetricResult? = null
        private set

    fun startMetric(): MetricManager = mark("start").also { startTime = System.currentTimeMillis() }

    fun bindMetric(): MetricManager = mark("bind").also { bindTime = System.currentTimeMillis() }

    fun unBindMetric(metricResult: MetricResult): MetricManager =
        mark("unbind").also { unbindTime = System.currentTimeMillis(); result = metricResult }

    private fun mark(step: String): MetricManager = apply { this.step = step }

    override fun toString(): String =
        "MetricManager(command=$command, isAsync=$isAsync, step=$step, startTime=$startTime, bindTime=$bindTime, unbindTime=$unbindTime, result=$result)"
}
