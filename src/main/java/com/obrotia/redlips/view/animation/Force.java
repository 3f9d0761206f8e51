package com.obrotia.redlips.view.animation;

/**
 * Force interface represents a force in physics. A force object can be queried for acceleration for a
 * mass-less object moving at particular velocity and position.
 * 主要的定义了FlingAnimation物理状态下的力的模型
 */
interface Force {

    /**
     * Returns the acceleration created by this force on a mass-less object at a given velocity and
     * position.
     *
     * @param velocity Velocity of a mass-less object that this force is applied on.
     * @param position Position of a mass-less object that this force is applied on.
     * @return the acceleration created by this force on a mass less object at a given velocity and
     * position
     */
    float getAcceleration(float position, float velocity);

    /**
     * Returns whether an object is at equilibrium given its position and velocity. A dynamic system
     * is in equilibrium if it is at rest and the acceleration is 0, i.e. ∑F = 0.
     *
     * @param position Position of an object
     * @param velocity Velocity of an object
     * @return whether the object is at equilibrium given its position and velocity
     */
    boolean isAtEquilibrium(float position, float velocity);
}
