/*
 * Intent action strings that LizardService.onStartCommand matches to start or stop the overlay.
 */
package com.pelrario.lizardprank.service;

public class ServiceActions
{
    public static String actionStartForeground = "com.pelrario.lizardprank.service.action.startforeground";
    public static String actionStopForeground = "com.pelrario.lizardprank.service.action.stopforeground";
}
