package com.calnelor.video.model.event;

/** Asks every open dialog to close. */
public class CloseDialogEvent {
}
