/*
 * Event code 27, reporting a table load download, in two languages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class DownloadTablesEvent(customMessage: String = "BAIXANDO CARGA DE TABELAS", foreignMessage: String = "DOWNLOADING TABLE LOADS") : PlugPagEventData(27, customMessage, foreignMessage)
