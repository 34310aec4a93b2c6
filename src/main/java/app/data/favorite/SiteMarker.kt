package app.data.favorite

/**
 * Marker type with no members.
 */
interface SiteMarker
