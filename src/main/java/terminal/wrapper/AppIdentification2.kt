/*
 * Holds the name, version and wrapper version that identify a calling app.
 */
package terminal.wrapper

open class AppIdentification2(
    val name: String,
    val version: String,
    val wrapperVersion: String
)
