package com.prilarel.kodolacardswipe

/**
 * The animation cycle state
 */
enum class AnimationCycle {
    /**
     * The animation is not active
     */
    NO_ANIMATION,

    /**
     * Start the animation
     */
    ANIMATION_START,

    /**
     * The animation is in progress
     */
    ANIMATION_IN_PROGRESS
}
