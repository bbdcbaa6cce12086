/*
 * Mutable three-float vector with getters, setters, a dot product, an in-place normalize and a
 * static cross product. The cross product writes into a vector the caller supplies.
 */
package core;

public class Vector3
{
	public float x, y, z;
	
	public Vector3()
	{
		
	}
	
	public Vector3(int i, int j, int k)
	{
		x = i;
		y = j;
		z = k;
	}
	
	public Vector3(float i, float j, float k)
	{
		x = i;
		y = j;
		z = k;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public float getZ()
	{
		return z;
	}
	
	public float dot(Vector3 d)
	{
		return x * d.getX() + y * d.getY() + z * d.getZ();
	}
	
	/**
	 * The result c must not be the same object as a or b, because c.x is overwritten before it is
	 * read again for c.y and c.z.
	 */
	public static Vector3 cross(Vector3 a, Vector3 b, Vector3 c)
	{
		c.x = a.y * b.getZ() - a.z * b.getY();
		c.y = a.z * b.getX() - a.x * b.getZ();
		c.z = a.x * b.getY() - a.y * b.getX();
		
		return c;
	}
	
	public void setInts(int i, int j, int k)
	{
		x = i;
		y = j;
		z = k;
	}
	
	public void setFloats(float i, float j, float k)
	{
		x = i;
		y = j;
		z = k;
	}
	
	public void setX(float i)
	{
		x = i;
	}
	
	public void setY(float i)
	{
		y = i;
	}
	
	public void setZ(float i)
	{
		z = i;
	}
	
	public void normalize()
	{
		float normal = (float)Math.sqrt(x * x + y * y + z * z);
		// A zero-length vector is divided by 1, so it stays (0, 0, 0) instead of becoming NaN.
		if(normal == 0)
		{
			normal = 1;
		}
		x /= normal;
		y /= normal;
		z /= normal;
	}
	
	public String toString()
	{
		return "" + x + ", " + y + ", " + z;
	}
}
