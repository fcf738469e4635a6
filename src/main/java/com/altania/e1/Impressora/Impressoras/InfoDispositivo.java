/*
 * Reads the manufacturer, serial number and model from Android system properties by calling
 * android.os.SystemProperties.get through reflection. Each getter passes its key to one private
 * lookup, so callers get a string and never an exception.
 */
package com.altania.e1.Impressora.Impressoras;

import java.lang.reflect.Method;

/** Device identity read from system properties (set by iMin devices); "" where a property is absent. */
public final class InfoDispositivo {
    private InfoDispositivo() {
    }

    public static final class Propriedades {
        private Propriedades() {
        }

        public static String getFabricante() {
            return getProperty("ro.product.manufacturer");
        }

        public static String getNumeroSerie() {
            return getProperty("ro.serialno");
        }

        public static String getModelo() {
            return getProperty("ro.product.model");
        }

        private static String getProperty(String chave) {
            try {
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
                // The method is static, so the receiver is null. The "" default covers an unset
                // key, and the catch below covers any failure of the reflective call.
                return (String) get.invoke(null, chave, "");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
