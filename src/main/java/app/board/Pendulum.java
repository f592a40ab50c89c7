/*
 * Places two copies of one image in slideGroup, the second offset by slideWidth. slideGroup starts
 * offset by -slideWidth, and d3.a_2.g repeats a step of slideWidth over interval followed by an
 * instant step of -slideWidth.
 */
package app.board;

public class Pendulum extends ScissorGroup {
    public Pendulum(j2.o_2 image, float interval, float slideWidth, float slideHeight) {
        buildPendulum(image, interval, slideWidth, slideHeight);
    }

    private void buildPendulum(j2.o_2 image, float interval, float slideWidth, float slideHeight) {
        c3.e_2 slideGroup = new c3.e_2();
        F0(slideGroup);

        slideGroup.F0(new ImageActor(image, slideWidth, slideHeight));
        ImageActor textureB = new ImageActor(image, slideWidth, slideHeight);
        textureB.m0(slideWidth, 0);
        slideGroup.F0(textureB);

        slideGroup.r0(slideWidth * 2, slideHeight * 2);
        r0(slideWidth, slideHeight);
        slideGroup.m0(-slideWidth, 0);

        // Two copies side by side slide one width and jump back, so the loop looks seamless
        slideGroup.j(d3.a_2.g(d3.a_2.E(d3.a_2.h(slideWidth, 0, interval), d3.a_2.j(-slideWidth, 0))));
    }
}
