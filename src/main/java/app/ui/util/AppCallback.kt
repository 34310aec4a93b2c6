package app.ui.util

/**
 * The app's callback that App.onCreate hands to CallbackHolder.
 */
class AppCallback
