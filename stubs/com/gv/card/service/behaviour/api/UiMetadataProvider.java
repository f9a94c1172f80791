/*
 * Stand-in for the card-service framework's UI metadata provider (stubs/): the card service hands
 * one to each feature; this feature takes it and calls nothing on it.
 */
package com.gv.card.service.behaviour.api;

public interface UiMetadataProvider {
}
