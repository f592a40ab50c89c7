/*
 * Keeps a tree of nodes, each turning translation, rotation and scale into a local matrix and
 * combining it with its parent's world matrix. computeTransforms works top-down so parents are
 * current before children read them, and updateSlots, which reads bones' world matrices, depends
 * on that having run. insertChild and removeChild keep parent links and child lists in step.
 */
package scene.graph;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;


public class Group {
    /**
     * When true, computeLocalTransform keeps localTransform as is instead of rebuilding it.
     */
    public boolean transformValid;
    protected Group parent;
    public boolean inheritTransform = true;
    public final Vector3 translation = new Vector3();
    public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Matrix4 localTransform = new Matrix4();
    public final Matrix4 worldTransform = new Matrix4();
    public String name;
    public Array<Slot> slots = new Array<>(2);

    private final Array<Group> children = new Array<>(2);

    /**
     * Compares all direct children first, then searches each child's subtree in list order,
     * returning the first match or null. Each child's name is dereferenced, so names must be
     * non-null.
     */
    public static Group findChild(Array<Group> children, String name, boolean recursive, boolean ignoreCase) {
        int n = children.size;
        if (ignoreCase) {
            for (int i = 0; i < n; i++) {
                Group child = children.get(i);
                if (child.name.equalsIgnoreCase(name)) {
                    return child;
                }
            }
        } else {

            for (int i = 0; i < n; i++) {
                Group child = children.get(i);
                if (child.name.equals(name)) {
                    return child;
                }
            }
        }

        if (recursive) {
            for (int i = 0; i < n; i++) {
                Group child = children.get(i);
                Group found = findChild(child.children, name, true, ignoreCase);
                if (found != null) return found;
            }
        }
        return null;
    }

    public <T extends Group> int addChild(T child) {
        return insertChild(-1, child);
    }

    public void updateSlots(boolean propagate) {
        for (Slot slot : slots) {
            ArrayMap<Group, Matrix4> weights = slot.weights;
            if (weights == null) {
                continue;
            }
            Matrix4[] boneTransforms = slot.boneTransforms;
            if (boneTransforms == null) {
                continue;
            }

            int n = weights.size;
            // Entries pair weights and boneTransforms by index, so slots with mismatched lengths
            // are skipped.
            if (n != boneTransforms.length) {
                continue;
            }

            for (int i = 0; i < n; i++) {
                // Output is the bone's world matrix times the stored offset for that bone; for
                // example, an identity offset copies the bone's world matrix.
                slot.boneTransforms[i].set(slot.weights.keys[i].worldTransform)
                        .mul(slot.weights.values[i]);
            }
        }
        if (propagate) {
            for (Group child : children) {
                child.updateSlots(true);
            }
        }
    }

    public Matrix4 computeLocalTransform() {
        if (!transformValid) {
            localTransform.set(translation, rotation, scale);
        }
        return localTransform;
    }

    public void computeTransforms(boolean propagate) {
        computeLocalTransform();
        computeWorldTransform();
        if (propagate) {
            for (Group child : children) {
                child.computeTransforms(true);
            }
        }
    }

    public Matrix4 computeWorldTransform() {
        // With identity rotation and scale, a parent translated by (1,0,0) and a child by (0,2,0)
        // give the child a world translation of (1,2,0).
        if (inheritTransform && this.parent != null) {
            worldTransform.set(this.parent.worldTransform)
                    .mul(localTransform);
        } else {
            worldTransform.set(localTransform);
        }
        return worldTransform;
    }

    public Group getParent() {
        return parent;
    }

    public <T extends Group> int insertChild(int index, T child) {
        Group check = this;
        // Rejects child if it is this node or any ancestor, since that would make a cycle.
        while (check != null) {
            if (check == child) throw new GdxRuntimeException("Cannot add a parent as a child");
            check = check.getParent();
        }
        Group oldParent = child.getParent();
        if (oldParent != null) {
            if (!oldParent.removeChild(child))
                throw new GdxRuntimeException("Could not remove child from its current parent");
        }
        // Negative or too-large indices append; for example, index -1 with three children returns
        // 3.
        if (index < 0 || index >= children.size) {
            index = children.size;
            children.add(child);
        } else {
            children.insert(index, child);
        }
        child.parent = this;
        return index;
    }

    public <T extends Group> boolean removeChild(T child) {
        // Matches by identity; a non-child returns false and its parent field stays unchanged.
        if (!children.removeValue(child, true)) return false;
        child.parent = null;
        return true;
    }
}
