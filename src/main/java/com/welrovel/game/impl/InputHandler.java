package com.welrovel.game.impl;

/**
 * Type of AndroidInput's unused third handler slot; nothing implements it.
 */
interface InputHandler {
}
