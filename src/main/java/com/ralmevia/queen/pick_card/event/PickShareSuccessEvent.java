package com.ralmevia.queen.pick_card.event;

/**
 * Posted after a pick card share was reported.
 */
public class PickShareSuccessEvent {
}
