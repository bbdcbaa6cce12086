package filesystem;

public class TypeCategoryMapper {
	
	// Maps a numeric type code to a category index; unlisted codes fall into category 7.
	public static int toCategory(int type) {
		// Result is always 0 through 7, so callers can index an eight-slot array; codes 4 and 16
		// fall to 7.
		switch(type) {
		case 1: return 0;
		case 7: case 8: 
		case 9: case 12: case 13: case 11: 
		case 15: return 1;
		case 10: 
		case 14: return 2;
		case 25: return 3;
		case 6: return 4;
		case 2: case 3: case 5: 
		case 37: case 38: 
		case 23: case 35: 
		case 22: return 5;
		case 19: case 26: case 27: 
		case 28: case 29: return 6;
		default: return 7;
		}
	}
}
