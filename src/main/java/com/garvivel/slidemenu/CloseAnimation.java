/*
 * Hook whose closeMenuAnimation runs on every frame of the group's scroll animation.
 */
package com.garvivel.slidemenu;

abstract class CloseAnimation {

    //回调函数，子类实现该方法，实现关闭菜单的动画特效
    public void closeMenuAnimation () {
    }
}
