package com.solravo.gnssserver.event;

/** Asks MainActivity to stop the services and exit the app. */
public class ExitAppEvent {
}
