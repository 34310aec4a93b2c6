/*
 * An empty class with no members; AdManager keeps one in its stub field.
 */
package ads.manager

class AdsPlaceholder
